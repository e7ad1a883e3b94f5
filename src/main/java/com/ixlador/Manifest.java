/*
 * Holds the C2D_MESSAGE permission name as a compile-time constant.
 */
package com.ixlador;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "org.example.handbook.permission.C2D_MESSAGE";
  }
}
