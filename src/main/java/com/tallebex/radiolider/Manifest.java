package com.tallebex.radiolider;

/**
 * Permission sub-class for the application Manifest for C2D_MESSAGE.
 */
public final class Manifest {
    public final static class permission {
        /** C2D_MESSAGE Permission */
        public final static String C2D_MESSAGE = "com.tallebex.radiolider.permission.C2D_MESSAGE";
    }
}
