// Stand-in for the installer host's file service implementation interface
// (com.installshield.wizard.service.file.FileServiceImplementor): what a platform's file service
// implements; its instances are used directly as the FileService.
package com.installshield.wizard.service.file;

public interface FileServiceImplementor extends FileService {
}
