/*
 * Serializable holder for arrival details at a stop: a stop serial, two distance values and a plan
 * time. Its fields are package-private, so classes in this package can also reach them without the
 * getters.
 */
package cn.com.jalbevan.model;

import java.io.Serializable;

public class GetArrivedBusInfoEntity implements Serializable{

    /**
     * A fixed serialVersionUID keeps serialized instances readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 5640405824165448593L;

    Integer stopSerial;

    String timeDis;

    Integer stopDis;

    String planTime;

    public Integer getStopSerial() {
        return stopSerial;
    }

    public void setStopSerial(Integer stopSerial) {
        this.stopSerial = stopSerial;
    }

    public String getTimeDis() {
        return timeDis;
    }

    public void setTimeDis(String timeDis) {
        this.timeDis = timeDis;
    }

    public Integer getStopDis() {
        return stopDis;
    }

    public void setStopDis(Integer stopDis) {
        this.stopDis = stopDis;
    }

    public String getPlanTime() {
        return planTime;
    }

    public void setPlanTime(String planTime) {
        this.planTime = planTime;
    }
}
