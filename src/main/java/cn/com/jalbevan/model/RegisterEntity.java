/*
 * Serializable ORMLite-mapped holder for a single nullable Integer userNo; no column is marked as
 * the id.
 */
package cn.com.jalbevan.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 保存userNo
 */
public class RegisterEntity implements Serializable{
    private static final long serialVersionUID = 6890226712570211148L;

    /**
     * A boxed Integer, so the column stores null until setUserNo is called.
     */
    @DatabaseField
    private Integer userNo;

    public Integer getUserNo() {
        return userNo;
    }

    public void setUserNo(Integer userNo) {
        this.userNo = userNo;
    }

  
}
