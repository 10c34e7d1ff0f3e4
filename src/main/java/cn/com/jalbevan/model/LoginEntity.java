/*
 * ORMLite row for the signed-in user's id, token and passenger number, with getters and setters
 * over the public fields.
 */
package cn.com.jalbevan.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * The signed-in user, parsed by Gson from the login result. Only one row is kept, with id 1.
 */
public class LoginEntity implements Serializable {

    /** Always 1: readers fetch the row with id 1. */
    @DatabaseField(id = true)
    public Integer id = 1;
    @DatabaseField
    public String userId;
    /**
     * Kept in the same single row as the user id and replaced whenever that row is saved again.
     */
    @DatabaseField
    public String token;
    /** 乘客编号 */
    @DatabaseField
    public int userNo;

    /**
     * Gson builds the object through the default constructor, which runs the id = 1 initializer,
     * so id stays 1 unless the JSON carries an id.
     */
    public Integer getId() {
        return id;
    }

    /**
     * Changing id moves the row away from 1, where the single stored user is expected.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Primitive, so it reads 0 when the login result has no userNo.
     */
    public int getUserNo() {
        return userNo;
    }

    public void setUserNo(int userNo) {
        this.userNo = userNo;
    }

    @Override
    public String toString() {
        return "LoginEntity [id=" + id + ", userId=" + userId + ", token=" + token
                + ", userNo=" + userNo + "]";
    }
}
