package com.dalrirex.trotamundos.statsoffers;

/**
 * What was done with an offer, by anyone.
 */
public enum TypeStatsOffers {
    SHARED, VIEWED, VIEWED_FROM_URL, RESERVE_OFFER, RESERVE_FLIGHT, RESERVE_CAR, RESERVE_EXCURSION, ADDED_FAVORITES
}
