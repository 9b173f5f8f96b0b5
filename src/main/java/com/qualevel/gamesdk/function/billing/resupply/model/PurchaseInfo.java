/*
 * Serializable record that pairs a purchase's request entity with the name of the file it is saved
 * under, so a pending purchase can be stored and reloaded for resupply.
 */
package com.qualevel.gamesdk.function.billing.resupply.model;

import com.qualevel.gamesdk.data.HttpRequestEntity;

import java.io.Serializable;

public class PurchaseInfo implements Serializable{
	/**
	 * A fixed serialVersionUID keeps earlier saved files readable as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 138912381290382190L;
	private String fileName;
    private HttpRequestEntity purchaseRequestEntity;

    /**
     * Leaves both fields null; they must be set before a task reads the entity.
     */
    public PurchaseInfo() {
    }

    public PurchaseInfo(String fileName, HttpRequestEntity entity) {
        this.fileName = fileName;
        this.purchaseRequestEntity = entity;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public HttpRequestEntity getPurchaseRequestEntity() {
        return purchaseRequestEntity;
    }

    public void setPurchaseRequestEntity(
            HttpRequestEntity purchaseRequestEntity) {
        this.purchaseRequestEntity = purchaseRequestEntity;
    }
}
