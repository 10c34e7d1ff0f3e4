/*
 * Value set once per stop through the constructor, which also stores the direction through the
 * inherited setUpDown; its own fields have no setters.
 */
package cn.com.jalbevan.model;

/**
 * One stop passed on a leg of a transfer plan, listed under the leg.
 */
public class ExchageBuslineChildEntity extends SearchBuslineEntity {

    private String buslineName;
    private String stationName;
    private Integer buslineNo;

    public ExchageBuslineChildEntity(String buslineName, String stationName, Integer buslineNo,
            Integer upDown) {
        this.buslineName = buslineName;
        this.stationName = stationName;
        this.buslineNo = buslineNo;
        // The direction field belongs to SearchBuslineEntity, so it is set through the superclass
        // setter.
        setUpDown(upDown);
    }

    public String getBuslineName() {
        return buslineName;
    }

    public String getStationName() {
        return stationName;
    }

    public Integer getBuslineNo() {
        return buslineNo;
    }

    @Override
    public String toString() {
        return "ExchageBuslineChildEntity [buslineName=" + buslineName + ", stationName=" + stationName
                + ", buslineNo=" + buslineNo + ", upDown=" + getUpDown() + "]";
    }
}
