/*
 * Exposes the app's package-scoped C2D_MESSAGE permission name as a constant.
 */
package com.dalrirex.trotamundos;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.dalrirex.trotamundos.permission.C2D_MESSAGE";
  }
}
