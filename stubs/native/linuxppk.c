/*
 * Stand-in for the Linux file-service native library (resource linuxppk/liblinuxppk.so) of
 * com.ibm.wizard.platform.linux.LinuxFileServiceImpl: getSystemUMask and setSystemUMask over
 * umask(2). The umask travels as its octal digits read as a decimal number (022 is 22).
 */
#include <jni.h>
#include <sys/stat.h>

JNIEXPORT jint JNICALL Java_com_ibm_wizard_platform_linux_LinuxFileServiceImpl_getSystemUMask(JNIEnv *e, jobject self)
{
	mode_t m = umask(0);
	jint r = 0, digit = 1;

	umask(m);
	for (; m; m >>= 3, digit *= 10)
		r += (m & 7) * digit;
	return r;
}

JNIEXPORT void JNICALL Java_com_ibm_wizard_platform_linux_LinuxFileServiceImpl_setSystemUMask(JNIEnv *e, jobject self, jint u)
{
	mode_t m = 0;
	int shift = 0;

	for (; u > 0; u /= 10, shift += 3)
		m |= (mode_t)(u % 10 & 7) << shift;
	umask(m);
}
