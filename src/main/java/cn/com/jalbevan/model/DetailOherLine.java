/*
 * Subclass of AroundLineEntity whose line number and name live in its own lineNo and lineName
 * fields, which the overridden accessors return.
 */
package cn.com.jalbevan.model;

/**
 * Another line through the selected stop. The JSON names the line lineNo and lineName, where
 * AroundLineEntity has no and name; upDown, nextBusStop, stopNum and arrived are inherited. Filled
 * by JsonUtils.jsonToBean, which sets inherited fields too.
 */
public class DetailOherLine extends AroundLineEntity {

    public Integer lineNo;//线路号
    public String lineName;//线路名称

    /**
     * Whatever the superclass stores elsewhere for the line number, this type reports only its own
     * lineNo.
     */
    @Override
    public Integer getLineNo() {
        return lineNo;
    }

    @Override
    public void setLineNo(Integer lineNo) {
        this.lineNo = lineNo;
    }

    @Override
    public String getLineName() {
        return lineName;
    }

    @Override
    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    @Override
    public String toString() {
        // Prints the inherited upDown, nextBusStop, stopNum and arrived fields next to its own.
        return "DetailOherLine [lineNo=" + lineNo + ", lineName=" + lineName + ", upDown=" + upDown
                + ", nextBusStop=" + nextBusStop + ", stopNum=" + stopNum + ", arrived=" + arrived + "]";
    }
}
