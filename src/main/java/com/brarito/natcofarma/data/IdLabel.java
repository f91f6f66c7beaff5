/*
 * Serializable pair of an int code and a label; equality and hashing use only the code, so two
 * instances with the same code but different labels count as equal.
 */
package com.brarito.natcofarma.data;

import java.io.Serializable;

public class IdLabel implements Serializable {

    private final int code;
    private final String label;

    public IdLabel(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public boolean equals(Object obj) {

        if (getClass() != obj.getClass()) return false;

        IdLabel other = (IdLabel) obj;

        return this.code == other.code;
    }

    @Override
    public int hashCode() {
        return this.code;
    }
}
