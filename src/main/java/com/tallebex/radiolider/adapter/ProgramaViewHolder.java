/*
 * Holds the five views of one schedule row, looked up once when the holder is created, so that
 * ProgramaAdapter can set their text and the border background on every bind without searching the
 * layout again.
 */
package com.tallebex.radiolider.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallebex.radiolider.R;

class ProgramaViewHolder extends RecyclerView.ViewHolder {

    public TextView mPrograma;
    public TextView mDescripcion;
    public TextView mDesde;
    public TextView mHasta;
    /**
     * ProgramaAdapter swaps this layout's background to draw or clear the current-program outline.
     */
    public LinearLayout mBorderCard;

    /*********************
     * Constructor
     ***********************/
    public ProgramaViewHolder(View view) {
        super(view);
        mPrograma = view.findViewById(R.id.item_programa_nombre);
        mDescripcion = view.findViewById(R.id.item_programa_descripcion);
        mDesde = view.findViewById(R.id.item_programa_desde);
        mHasta = view.findViewById(R.id.item_programa_hasta);
        mBorderCard = view.findViewById(R.id.item_programa_border);
    }
}
