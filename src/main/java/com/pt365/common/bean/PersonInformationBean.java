/*
 * Serializable row model for the personal-information list. It holds a name, an objective and a
 * scene string, each with a getter and a setter. It has a no-argument constructor and one that
 * sets all three fields.
 */
package com.pt365.common.bean;

import java.io.Serializable;

public class PersonInformationBean  implements Serializable {

    private String information_name;
    private String information_objective;
    private String information_scene;

    @Override
    public String toString() {
        return "PersonInformationBean{" +
                "information_name='" + information_name + '\'' +
                ", information_objective='" + information_objective + '\'' +
                ", information_scene='" + information_scene + '\'' +
                '}';
    }

    public String getInformation_name() {
        return information_name;
    }

    public void setInformation_name(String information_name) {
        this.information_name = information_name;
    }

    public String getInformation_objective() {
        return information_objective;
    }

    public void setInformation_objective(String information_objective) {
        this.information_objective = information_objective;
    }

    public String getInformation_scene() {
        return information_scene;
    }

    public void setInformation_scene(String information_scene) {
        this.information_scene = information_scene;
    }

    /**
     * Leaves every field null until the setters fill them.
     */
    public PersonInformationBean() {
    }

    /**
     * Arguments follow the field order: name, objective, then scene.
     */
    public PersonInformationBean(String information_name, String information_objective, String information_scene) {
        this.information_name = information_name;
        this.information_objective = information_objective;
        this.information_scene = information_scene;
    }
}
