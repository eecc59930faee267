/*
 * Gson fills one schedule entry from the server's JSON, and the class only exposes getters. The
 * main screen shows the times as "de <desde> a <hasta>", and the schedule screen outlines the
 * entry on air.
 */
package com.tallebex.radiolider.modal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One program of a day's schedule. desde and hasta are "HH:mm" times.
 */
public class Programa {

    @SerializedName("nombre")
    @Expose
    private String nombre;
    @SerializedName("descripcion")
    @Expose
    private String descripcion;
    @SerializedName("desde")
    @Expose
    private String desde;
    @SerializedName("hasta")
    @Expose
    private String hasta;

    public String getNombre() {
        return nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getDesde() {
        return desde;
    }

    public String getHasta() {
        return hasta;
    }

}
