/*
 * Binds a list of Programa rows to RecyclerView cards and shows each row's name, description,
 * start text and end text. When the adapter is built for the current day, it also outlines the
 * card whose HH:mm range contains the device's present time. onCreateViewHolder inflates a row
 * once per holder, and onBindViewHolder refills it and works out the outline again on every bind.
 * The outline colour is read from the Radio's data block.
 */
package com.tallebex.radiolider.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallebex.radiolider.R;
import com.tallebex.radiolider.modal.Programa;
import com.tallebex.radiolider.modal.Radio;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ProgramaAdapter extends RecyclerView.Adapter<ProgramaViewHolder> {

    private List<Programa> mListPrograma;
    private Context mContext;
    private Radio mRadio;
    /**
     * When false, no time is parsed and every card is left without an outline.
     */
    private boolean mIsCurrentDay;

    /**
     * Parsing "HH:mm" leaves the date part at the epoch day, so all three parsed Dates share one
     * day and comparing them compares only times of day.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    /******************************
     * Constructor
     *************************************************/
    public ProgramaAdapter(Radio radio, List<Programa> programaList, Context context, boolean currentDay) {
        mListPrograma = programaList;
        mContext = context;
        mRadio = radio;
        mIsCurrentDay = currentDay;
    }

    @Override
    public ProgramaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_programa, parent, false);
        return new ProgramaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProgramaViewHolder holder, final int position) {
        holder.mPrograma.setText(mListPrograma.get(position).getNombre());
        holder.mDescripcion.setText(mListPrograma.get(position).getDescripcion());
        holder.mDesde.setText(mListPrograma.get(position).getDesde());
        holder.mHasta.setText(mListPrograma.get(position).getHasta());


        Calendar calendario = Calendar.getInstance();

        // A recycled holder may still carry the outline of the row it showed before.
        holder.mBorderCard.setBackground(null);

        if(mIsCurrentDay) {
            // The current time is read once per bind, so a card's outline only changes when the
            // row is bound again.
            int hora = calendario.get(Calendar.HOUR_OF_DAY);
            int minuto = calendario.get(Calendar.MINUTE);

            try {
                Date desde = sdf.parse(mListPrograma.get(position).getDesde());
                Date hasta = sdf.parse(mListPrograma.get(position).getHasta());

                Calendar calendarioHasta = Calendar.getInstance();
                calendarioHasta.setTime(hasta);

                // Un programa que termina a las 00:xx acaba al día siguiente
                if(calendarioHasta.get(Calendar.HOUR_OF_DAY) == 0) {
                    calendarioHasta.add(Calendar.DAY_OF_MONTH, 1);
                }

                // The value is built without zero padding, so 9:05 becomes "9:5"; the lenient
                // parser still reads it as 09:05 on the same epoch day as desde.
                Date ahora = sdf.parse(hora + ":" + minuto);


                // Start is inclusive and end is exclusive: for 10:00–11:00, a current time of
                // 10:00 is outlined and 11:00 is not. For 23:00–00:30, the end moves to the next
                // day, so 23:40 is outlined.
                boolean dentro = desde.getTime() <= ahora.getTime()
                        && calendarioHasta.getTime().getTime() > ahora.getTime();

                if (dentro) {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                    gradientDrawable.setCornerRadius(8);
                    // The stored colour is hex without a leading '#', which is added here before
                    // parsing.
                    gradientDrawable.setStroke(4, Color.parseColor("#" + mRadio.getDatos().getColorPrincipal()));

                    holder.mBorderCard.setBackground(gradientDrawable);
                }

            } catch (ParseException e) {
                // If parsing fails, the card keeps the cleared background set above, so it has no
                // outline.
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows.
        if (mListPrograma == null) {
            return 0;
        }
        return mListPrograma.size();
    }
}
