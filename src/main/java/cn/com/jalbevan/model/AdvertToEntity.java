package cn.com.jalbevan.model;

/**
 * A second advert table with AdvertEntity's columns (ORMLite includes the superclass fields).
 */
public class AdvertToEntity extends AdvertEntity {
}
