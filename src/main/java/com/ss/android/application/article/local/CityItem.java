package com.ss.android.application.article.local;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One city of the city list: its id, name, channel parameter and the name it is listed under.
 * cityType ("GPS", "State") and status (0 found, 1-4 location hints) are set by the picker.
 */
public class CityItem {
    @Expose
    @SerializedName("id")
    public long id;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("parameter")
    public String parameter;
    @Expose
    @SerializedName("list_name")
    public String listName;
    @Expose
    @SerializedName("status")
    public int status;
    public String cityType;
}
