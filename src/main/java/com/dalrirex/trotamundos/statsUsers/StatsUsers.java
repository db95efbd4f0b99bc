package com.dalrirex.trotamundos.statsUsers;

import com.dalrirex.trotamundos.objects.ObjectUser;
import com.dalrirex.trotamundos.stats.Stats;

import okhttp3.MultipartBody;

/**
 * Sends what a logged user did with an offer to the server, fire and forget.
 */
public class StatsUsers {

    public void addNewStat(ObjectUser user, String idOffer, TypeStatsUsers type) {
        Stats.send("stats/users/add", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("iduser", user.getIduser()).addFormDataPart("idOffer", idOffer)
                .addFormDataPart("type", type.name()).build());
    }
}
