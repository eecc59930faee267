/*
 * Gson root model that pairs the station's "datos" block with its weekly "programacion". Either
 * field stays null if its key is missing. ProgramaAdapter reads the outline colour through
 * getDatos().
 */
package com.tallebex.radiolider.modal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Radio {

    @SerializedName("datos")
    @Expose
    private Datos datos;
    @SerializedName("programacion")
    @Expose
    private Programacion programacion;

    public Datos getDatos() {
        return datos;
    }

    public void setDatos(Datos datos) {
        this.datos = datos;
    }

    public Programacion getProgramacion() {
        return programacion;
    }

    public void setProgramacion(Programacion programacion) {
        this.programacion = programacion;
    }

}
