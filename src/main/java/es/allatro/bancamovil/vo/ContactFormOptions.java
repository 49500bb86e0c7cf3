/*
 * Builds the option lists for a contact form from a Hashtable holding three Vectors of rows under
 * IDIOMA, HORARIO and MOTIVO, with one option object per row. The name getters return descriptions
 * in row order for display. The id lookups map a chosen description back to its API id, or a
 * language id back to its description.
 */
package es.allatro.bancamovil.vo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class ContactFormOptions {
    /**
     * Package-visible lists; each is created before its key is read, so it stays empty rather than
     * null when the key is absent or its Vector is empty.
     */
    ArrayList<LanguageOption> languages;
    ArrayList<ScheduleOption> schedules;
    ArrayList<ReasonOption> reasons;

    private Vector<Hashtable<String, String>> languageData;
    private Vector<Hashtable<String, String>> scheduleData;
    private Vector<Hashtable<String, String>> reasonData;

    private final String scheduleKey = "HORARIO";
    private final String reasonKey = "MOTIVO";
    private final String languageKey = "IDIOMA";


    public ContactFormOptions(Hashtable data) {
        languages = new ArrayList<>();
        schedules = new ArrayList<>();
        reasons = new ArrayList<>();

        // The generic cast is unchecked; an element that is not a Hashtable fails with
        // ClassCastException only when the loop below reads it.
        languageData = (Vector<Hashtable<String, String>>) data.get(languageKey);
        if(languageData != null && languageData.size() > 0){
            for (Hashtable<String, String> d :
                languageData) {
                languages.add(new LanguageOption(d));
            }
        }
        scheduleData = (Vector<Hashtable<String, String>>) data.get(scheduleKey);
        if(scheduleData != null && scheduleData.size() > 0){
            for (Hashtable<String, String> d :
                    scheduleData) {
                schedules.add(new ScheduleOption(d));
            }
        }
        reasonData = (Vector<Hashtable<String, String>>) data.get(reasonKey);
        if(reasonData != null && reasonData.size() > 0){
            for (Hashtable<String, String> d :
                    reasonData) {
                reasons.add(new ReasonOption(d));
            }
        }
    }

    public String[] getLanguageNames(){
        String[] response = new String[languages.size()];
        for(int i = 0; i < languages.size(); i++){
            response[i] = languages.get(i).getDescription();
        }
        return response;
    }

    /**
     * Scans every option without stopping, so when two descriptions match ignoring case the last
     * one's id wins. No match, or a null name, returns an empty string.
     */
    public String getLanguageId(String name){
        String response = "";
        for(int i = 0; i < languages.size(); i++){
            if(languages.get(i).getDescription().equalsIgnoreCase(name)){
                response = languages.get(i).getApiId();
            }
        }
        return response;
    }

    /**
     * The same last-match rule runs in the other direction. Options without an id compare as empty
     * strings because getApiId never returns null.
     */
    public String getLanguageName(String id){
        String response = "";
        for(int i = 0; i < languages.size(); i++){
            if(languages.get(i).getApiId().equalsIgnoreCase(id)){
                response = languages.get(i).getDescription();
            }
        }
        return response;
    }

    public String[] getScheduleNames(){
        String[] response = new String[schedules.size()];
        for(int i = 0; i < schedules.size(); i++){
            response[i] = schedules.get(i).getDescription();
        }
        return response;
    }

    public String getScheduleId(String name){
        String response = "";
        for(int i = 0; i < schedules.size(); i++){
            if(schedules.get(i).getDescription().equalsIgnoreCase(name)){
                response = schedules.get(i).getApiId();
            }
        }
        return response;
    }

    public String[] getReasonNames(){
        String[] response = new String[reasons.size()];
        for(int i = 0; i < reasons.size(); i++){
            response[i] = reasons.get(i).getDescription();
        }
        return response;
    }

    public String getReasonId(String name){
        String response = "";
        for(int i = 0; i < reasons.size(); i++){
            if(reasons.get(i).getDescription().equalsIgnoreCase(name)){
                response = reasons.get(i).getApiId();
            }
        }
        return response;
    }
}
