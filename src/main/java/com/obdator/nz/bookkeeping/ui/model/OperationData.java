package com.obdator.nz.bookkeeping.ui.model;

/**
 * One operation of the behaviour statistics: its id, its name and the screen class it belongs to.
 */
public class OperationData {

    private String id;
    private String operationName;
    private String className;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
