package com.dalrirex.trotamundos.enums;

/**
 * What a travel form or a booking row is about.
 */
public enum TypeItemTravel {
    TRAVEL, FLIGHT, HOTEL, TRAIN, CAR
}
