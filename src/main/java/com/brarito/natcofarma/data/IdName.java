/*
 * Holds an int code and a label, and exposes both. Equals and hashCode use only the code, so a
 * hash-based set keeps one entry per code whatever the labels are.
 */
package com.brarito.natcofarma.data;

import java.io.Serializable;

public class IdName implements Serializable {

    private final int code;
    private final String label;

    public IdName(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public boolean equals(Object obj) {

        if (getClass() != obj.getClass()) return false;

        IdName other = (IdName) obj;

        return this.code == other.code;
    }

    @Override
    public int hashCode() {
        return this.code;
    }
}
