package com.melredor.sdk;

/**
 * A paid order: its extension is JSON text with the order's revenue, currency and price.
 */
public class MLPayResult {

    private String extension;

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
