/*
 * A serializable holder of a maintenance item's id and name. It has a no-argument constructor with
 * setters, for filling it field by field, and a two-argument constructor for building it at once.
 */
package com.yx.corelib.xml.model;

import java.io.Serializable;

/**
 * A maintenance item of the vehicle manager: its id and name.
 */
public class VehicleMaintenance implements Serializable {
    private String id;
    private String name;

    public VehicleMaintenance() {
    }

    public VehicleMaintenance(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
