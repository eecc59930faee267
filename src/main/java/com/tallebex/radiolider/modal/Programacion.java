/*
 * Gson model of a weekly schedule. JSON keys "1" to "7" fill seven lists of Programa, from lunes
 * for "1" to domingo for "7". A list stays null when its key is missing from the JSON. The getters
 * and setters only read and replace these lists.
 */
package com.tallebex.radiolider.modal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Programacion {

    /**
     * The numbering starts with lunes at 1, unlike Calendar.DAY_OF_WEEK, where SUNDAY is 1. A
     * caller that maps from Calendar must convert, for example SUNDAY (1) to domingo ("7").
     */
    @SerializedName("1")
    @Expose
    private List<Programa> lunes = null;
    @SerializedName("2")
    @Expose
    private List<Programa> martes = null;
    @SerializedName("3")
    @Expose
    private List<Programa> miercoles = null;
    @SerializedName("4")
    @Expose
    private List<Programa> jueves = null;
    @SerializedName("5")
    @Expose
    private List<Programa> viernes = null;
    @SerializedName("6")
    @Expose
    private List<Programa> sabado = null;
    @SerializedName("7")
    @Expose
    private List<Programa> domingo = null;

    /**
     * Each getter returns the deserialised list itself, which can be null.
     */
    public List<Programa> getLunes() {
        return lunes;
    }

    public void setLunes(List<Programa> lunes) {
        this.lunes = lunes;
    }

    public List<Programa> getMartes() {
        return martes;
    }

    public void setMartes(List<Programa> martes) {
        this.martes = martes;
    }

    public List<Programa> getMiercoles() {
        return miercoles;
    }

    public void setMiercoles(List<Programa> miercoles) {
        this.miercoles = miercoles;
    }

    public List<Programa> getJueves() {
        return jueves;
    }

    public void setJueves(List<Programa> jueves) {
        this.jueves = jueves;
    }

    public List<Programa> getViernes() {
        return viernes;
    }

    public void setViernes(List<Programa> viernes) {
        this.viernes = viernes;
    }

    public List<Programa> getSabado() {
        return sabado;
    }

    public void setSabado(List<Programa> sabado) {
        this.sabado = sabado;
    }

    public List<Programa> getDomingo() {
        return domingo;
    }

    public void setDomingo(List<Programa> domingo) {
        this.domingo = domingo;
    }

}
