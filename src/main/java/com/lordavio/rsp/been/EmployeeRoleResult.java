package com.lordavio.rsp.been;

import java.util.List;

/**
 * Answer of employee/getEmployeeRole: the role codes of the logged-in employee.
 */
public class EmployeeRoleResult {

    private RspState status;
    private DataBean data;

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<String> roleJson;

        public List<String> getRoleJson() {
            return roleJson;
        }

        public void setRoleJson(List<String> roleJson) {
            this.roleJson = roleJson;
        }
    }
}
