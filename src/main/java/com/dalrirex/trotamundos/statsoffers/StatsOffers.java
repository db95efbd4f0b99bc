package com.dalrirex.trotamundos.statsoffers;

import com.dalrirex.trotamundos.stats.Stats;

import okhttp3.MultipartBody;

/**
 * Sends what was done with an offer to the server, fire and forget.
 */
public class StatsOffers {

    public void addNewStat(String idOffer, TypeStatsOffers type) {
        Stats.send("stats/offers/add", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("idOffer", idOffer).addFormDataPart("type", type.name()).build());
    }
}
