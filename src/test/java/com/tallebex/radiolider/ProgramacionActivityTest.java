/*
 * Checks the weekly schedule screen. It opens on today's tab, outlines the program on air, shows
 * an empty-day message, and returns to today on each one-minute tick until it is destroyed. Time
 * is driven by an RxJava TestScheduler.
 */
package com.tallebex.radiolider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tallebex.radiolider.activity.ProgramacionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * A 1000dp-tall screen lets every row of the list be laid out, so findViewHolderForAdapterPosition
 * finds each one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ProgramacionActivityTest {

    /**
     * Tab ids are ordered Monday first, matching the index (DAY_OF_WEEK + 5) % 7.
     */
    private static final int[] TABS = {R.id.select_lunes, R.id.select_martes, R.id.select_miercoles,
            R.id.select_jueves, R.id.select_viernes, R.id.select_sabado, R.id.select_domingo};

    @After
    public void resetScheduler() {
        RxJavaPlugins.reset();
    }

    @Test
    public void showsTodayOutlinesTheProgramOnAirAndReselectsTodayEachMinute() throws Exception {
        TestScheduler scheduler = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
        Calendar now = Calendar.getInstance();
        // For example, Sunday (1) gives 6, the last tab, and tomorrow wraps to 0. The schedule key
        // is the index plus 1, so tomorrow's day gets emptied.
        int today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        int tomorrow = (today + 1) % 7;
        JsonObject station = Stations.station();
        station.getAsJsonObject("programacion").add(String.valueOf(tomorrow + 1), new JsonArray());
        Stations.store(station);
        ActivityController<ProgramacionActivity> controller = Robolectric.buildActivity(ProgramacionActivity.class).setup();
        ProgramacionActivity activity = controller.get();
        scheduler.triggerActions();
        ShadowLooper.idleMainLooper();

        RecyclerView list = activity.findViewById(R.id.list_programacion);
        View todayTab = activity.findViewById(TABS[today]);
        // The selected tab is disabled and painted red.
        assertFalse(todayTab.isEnabled());
        assertEquals(Color.parseColor("#C62828"), ((ColorDrawable) todayTab.getBackground()).getColor());
        assertEquals(4, list.getAdapter().getItemCount());
        int onAir = now.get(Calendar.HOUR_OF_DAY) / 6;
        // The row on air, index hour / 6 among the fixture's four programs, gets an outline
        // drawable and the next row gets none. Rebinding that holder to another position must
        // clear the outline, because holders are reused.
        assertTrue(list.findViewHolderForAdapterPosition(onAir).itemView.getBackground() instanceof GradientDrawable);
        assertNull(list.findViewHolderForAdapterPosition((onAir + 1) % 4).itemView.getBackground());
        RecyclerView.ViewHolder recycled = list.findViewHolderForAdapterPosition(onAir);
        list.getAdapter().bindViewHolder(recycled, (onAir + 1) % 4);
        assertNull(recycled.itemView.getBackground());

        // Choosing the empty day re-enables today's tab and swaps the list for the empty-day text.
        activity.findViewById(TABS[tomorrow]).performClick();
        assertTrue(todayTab.isEnabled());
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_programacion_vacia).getVisibility());

        // A minute later, today is selected again.
        scheduler.advanceTimeBy(60, TimeUnit.SECONDS);
        assertFalse(todayTab.isEnabled());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.txt_programacion_vacia).getVisibility());

        // After closing and destroying, a further minute must not reselect today, so the click on
        // tomorrow's tab stays in effect.
        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
        activity.findViewById(TABS[tomorrow]).performClick();
        controller.destroy();
        scheduler.advanceTimeBy(60, TimeUnit.SECONDS);
        assertTrue(todayTab.isEnabled());
    }
}
