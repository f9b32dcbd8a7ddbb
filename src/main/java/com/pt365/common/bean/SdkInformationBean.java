/*
 * Serializable row model for the SDK information list. It holds four strings, a name, a pname, an
 * objective and a scene, each with a getter and a setter. It has a no-argument constructor and one
 * that sets all four fields.
 */
package com.pt365.common.bean;

import java.io.Serializable;

public class SdkInformationBean  implements Serializable {

    private String information_name;
    /**
     * pname is the only field here that the personal-information row model lacks.
     */
    private String information_pname;
    private String information_objective;
    private String information_scene;

    @Override
    public String toString() {
        // Prints the four fields in declaration order, each quoted, showing null for any unset
        // field.
        return "SdkInformationBean{" +
                "information_name='" + information_name + '\'' +
                ", information_pname='" + information_pname + '\'' +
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

    public String getInformation_pname() {
        return information_pname;
    }

    public void setInformation_pname(String information_pname) {
        this.information_pname = information_pname;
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
    public SdkInformationBean() {
    }

    /**
     * Parameters run name, pname, objective, scene; the assignments below come in a different
     * order, but each parameter still lands in its own field.
     */
    public SdkInformationBean(String information_name, String information_pname, String information_objective, String information_scene) {
        this.information_name = information_name;
        this.information_objective = information_objective;
        this.information_pname = information_pname;
        this.information_scene = information_scene;
    }


}
