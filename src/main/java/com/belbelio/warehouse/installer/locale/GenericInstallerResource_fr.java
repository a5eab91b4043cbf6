package com.belbelio.warehouse.installer.locale;

import java.util.ListResourceBundle;

public class GenericInstallerResource_fr extends ListResourceBundle {
    public Object[][] getContents() { return contents; }
    /**
     * An empty table, so every lookup falls back to the English base bundle.
     */
    static final Object[][] contents = { /* No content in French so far */ };
}
