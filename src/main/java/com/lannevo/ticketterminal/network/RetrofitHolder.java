package com.lannevo.ticketterminal.network;

import com.google.gson.Gson;

public class RetrofitHolder {
    private static final Gson gson = new Gson();

    /**
     * @return the Gson shared by the whole app
     */
    public static Gson getGsonInstance() {
        return gson;
    }
}
