package com.cyvofen.unit.framework.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Descriptions of the operations applied to the image since it was loaded or last reset.
 */
public class OperationHistory {
    private List<String> operations = new ArrayList<>();

    public void add(String operationDescription) {
        operations.add(operationDescription);
    }

    public void clear() {
        operations.clear();
    }

    public int size() {
        return operations.size();
    }
}
