package com.dalrirex.trotamundos.stats;

/**
 * App-wide events counted by the server: an access (start) and the first start after install.
 */
public enum TypeStats {
    ACCESS, DOWNLOAD
}
