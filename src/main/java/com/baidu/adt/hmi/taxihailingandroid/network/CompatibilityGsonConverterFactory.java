/*
 * Hands Retrofit a Gson-backed converter factory that uses the caller's Gson instance for JSON
 * conversion.
 */
package com.baidu.adt.hmi.taxihailingandroid.network;

import com.google.gson.Gson;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

public class CompatibilityGsonConverterFactory {
    public static Converter.Factory create(Gson gson) {
        return GsonConverterFactory.create(gson);
    }
}
