/*
 * Supplies the fixed catalogue of filter entries through a lazily created single instance.
 * getFilters builds a fresh list of 46 items on every call, pairing each label "1" through "46"
 * with a filter type and a raw resource. The first entry uses the NORMAL type; the rest use curve
 * types whose resource has the same name as the type's suffix. Every entry is built with index 0.
 */
package com.dalravia.photoframes.filter;

import com.dalravia.photoframes.FilterFactory;
import com.dalravia.photoframes.R;

import java.util.ArrayList;
import java.util.List;

public class FilterRepository {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static FilterRepository instance;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private FilterRepository() {
    }

    public static FilterRepository getInstance() {
        // The first check skips the lock once the instance exists, so later calls cost only a
        // field read.
        if (instance == null) {
            synchronized (FilterRepository.class) {
                // The second check, made under the class lock, stops two threads that both passed
                // the first check from each creating an instance.
                if (instance == null) {
                    instance = new FilterRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a new mutable list each time, so one caller can add, remove or reorder entries
     * without affecting another. The order here is the order an adapter shows them, with the
     * NORMAL entry at position 0.
     */
    public List<FilterItem> getFilters() {
        List<FilterItem> items = new ArrayList<>();
        // Each label is a sequence number one higher than the entry's list position: label "1"
        // sits at position 0. This entry carries the same resource id as the next one.
        items.add(new FilterItem("1", FilterFactory.FilterType.NORMAL, 0, R.raw.afterglow));
        // From here on, each type is the resource name with an ACV_ prefix, for example ACV_aurora
        // with R.raw.aurora. Both the enum constant and the raw resource must exist for a line to
        // compile.
        items.add(new FilterItem("2", FilterFactory.FilterType.ACV_afterglow, 0, R.raw.afterglow));
        items.add(new FilterItem("3", FilterFactory.FilterType.ACV_alice_in_wonderland, 0, R.raw.alice_in_wonderland));
        items.add(new FilterItem("4", FilterFactory.FilterType.ACV_ambers, 0, R.raw.ambers));
        items.add(new FilterItem("5", FilterFactory.FilterType.ACV_august_march, 0, R.raw.august_march));
        items.add(new FilterItem("6", FilterFactory.FilterType.ACV_aurora, 0, R.raw.aurora));
        items.add(new FilterItem("7", FilterFactory.FilterType.ACV_blood_orange, 0, R.raw.blood_orange));
        items.add(new FilterItem("8", FilterFactory.FilterType.ACV_blue_poppies, 0, R.raw.blue_poppies));
        items.add(new FilterItem("9", FilterFactory.FilterType.ACV_carousel, 0, R.raw.carousel));
        items.add(new FilterItem("10", FilterFactory.FilterType.ACV_cold_desert, 0, R.raw.cold_desert));
        items.add(new FilterItem("11", FilterFactory.FilterType.ACV_cold_heart, 0, R.raw.cold_heart));
        items.add(new FilterItem("12", FilterFactory.FilterType.ACV_digital_film, 0, R.raw.digital_film));
        items.add(new FilterItem("13", FilterFactory.FilterType.ACV_documentary, 0, R.raw.documentary));
        items.add(new FilterItem("14", FilterFactory.FilterType.ACV_electric, 0, R.raw.electric));
        items.add(new FilterItem("15", FilterFactory.FilterType.ACV_ghosts_in_your_head, 0, R.raw.ghosts_in_your_head));
        items.add(new FilterItem("16", FilterFactory.FilterType.ACV_good_luck_charm, 0, R.raw.good_luck_charm));
        items.add(new FilterItem("17", FilterFactory.FilterType.ACV_green_envy, 0, R.raw.green_envy));
        items.add(new FilterItem("18", FilterFactory.FilterType.ACV_humming_bees, 0, R.raw.humming_bees));
        items.add(new FilterItem("19", FilterFactory.FilterType.ACV_hummingbirds, 0, R.raw.hummingbirds));
        items.add(new FilterItem("20", FilterFactory.FilterType.ACV_kiss_kiss, 0, R.raw.kiss_kiss));
        items.add(new FilterItem("21", FilterFactory.FilterType.ACV_left_hand_blues, 0, R.raw.left_hand_blues));
        items.add(new FilterItem("22", FilterFactory.FilterType.ACV_light_parades, 0, R.raw.light_parades));
        items.add(new FilterItem("23", FilterFactory.FilterType.ACV_lullabye, 0, R.raw.lullabye));
        items.add(new FilterItem("24", FilterFactory.FilterType.ACV_midnight_hour, 0, R.raw.midnight_hour));
        items.add(new FilterItem("25", FilterFactory.FilterType.ACV_moth_wings, 0, R.raw.moth_wings));
        items.add(new FilterItem("26", FilterFactory.FilterType.ACV_old_postcards, 0, R.raw.old_postcards));
        items.add(new FilterItem("27", FilterFactory.FilterType.ACV_old_postcards_ii, 0, R.raw.old_postcards_ii));
        items.add(new FilterItem("28", FilterFactory.FilterType.ACV_peacock_feathers, 0, R.raw.peacock_feathers));
        items.add(new FilterItem("29", FilterFactory.FilterType.ACV_pistol, 0, R.raw.pistol));
        items.add(new FilterItem("30", FilterFactory.FilterType.ACV_ragdoll, 0, R.raw.ragdoll));
        items.add(new FilterItem("31", FilterFactory.FilterType.ACV_rivers_and_rain, 0, R.raw.rivers_and_rain));
        items.add(new FilterItem("32", FilterFactory.FilterType.ACV_rose_thorns_one, 0, R.raw.rose_thorns_one));
        items.add(new FilterItem("33", FilterFactory.FilterType.ACV_rose_thorns_two, 0, R.raw.rose_thorns_two));
        items.add(new FilterItem("34", FilterFactory.FilterType.ACV_set_you_free, 0, R.raw.set_you_free));
        items.add(new FilterItem("35", FilterFactory.FilterType.ACV_snow_white, 0, R.raw.snow_white));
        items.add(new FilterItem("36", FilterFactory.FilterType.ACV_sparks, 0, R.raw.sparks));
        items.add(new FilterItem("37", FilterFactory.FilterType.ACV_toes_in_the_ocean, 0, R.raw.toes_in_the_ocean));
        items.add(new FilterItem("38", FilterFactory.FilterType.ACV_twin_lungs, 0, R.raw.twin_lungs));
        items.add(new FilterItem("39", FilterFactory.FilterType.ACV_tz_curves_s, 0, R.raw.tz_curves_s));
        items.add(new FilterItem("40", FilterFactory.FilterType.ACV_wild_at_heart, 0, R.raw.wild_at_heart));
        items.add(new FilterItem("41", FilterFactory.FilterType.ACV_window_warmth, 0, R.raw.window_warmth));
        items.add(new FilterItem("42", FilterFactory.FilterType.ACV_daisyspell, 0, R.raw.daisyspell));
        items.add(new FilterItem("43", FilterFactory.FilterType.ACV_goldvase, 0, R.raw.goldvase));
        items.add(new FilterItem("44", FilterFactory.FilterType.ACV_lemonpell, 0, R.raw.lemonpell));
        items.add(new FilterItem("45", FilterFactory.FilterType.ACV_oldpoppy, 0, R.raw.oldpoppy));
        items.add(new FilterItem("46", FilterFactory.FilterType.ACV_ivorybow, 0, R.raw.ivorybow));
        // The list now holds 46 entries: one NORMAL entry and 45 curve entries.
        return items;
    }
}
