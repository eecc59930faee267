/*
 * Retrofit interface for the station server. getRadio fetches one station's settings by id, and
 * sendMessage posts the contact form as form-encoded fields, answered with a JSON object.
 */
package com.tallebex.radiolider.service;

import com.google.gson.JsonObject;
import com.tallebex.radiolider.modal.Radio;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The station server's API, relative to path_server.
 */
public interface RestService {

    @GET("radio/{id}")
    Call<Radio> getRadio(@Path("id") String id);

    @FormUrlEncoded
    @POST("contacto")
    Call<JsonObject> sendMessage(@Field("id") String id, @Field("nombre") String nombre, @Field("email") String email,
                                 @Field("mensaje") String mensaje, @Field("md5") String md5);
}
