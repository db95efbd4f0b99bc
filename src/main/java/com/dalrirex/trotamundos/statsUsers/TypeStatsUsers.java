package com.dalrirex.trotamundos.statsUsers;

/**
 * What a logged user did with an offer.
 */
public enum TypeStatsUsers {
    SHARED, VIEWED, VIEWED_FROM_URL, RESERVE_OFFER, RESERVE_FLIGHT, RESERVE_CAR, RESERVE_EXCURSION
}
