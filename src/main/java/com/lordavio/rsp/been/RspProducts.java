package com.lordavio.rsp.been;

import java.io.Serializable;
import java.util.List;

/**
 * Paged list of catalogue products.
 */
public class RspProducts implements Serializable {

    private RspState status;
    private List<ProductData> data;
    private RspPagger pagger;

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }

    public List<ProductData> getData() {
        return data;
    }

    public void setData(List<ProductData> data) {
        this.data = data;
    }

    public RspPagger getPagger() {
        return pagger;
    }

    public void setPagger(RspPagger pagger) {
        this.pagger = pagger;
    }

    public static class ProductData implements Serializable {

        private String productId;
        private String productName;
        private String productCode;
        private String packSpec;
        private String miniPackage;
        private String proEntName;
        private String category;
        private String productRegNum;
        private String typeName;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductCode() {
            return productCode;
        }

        public void setProductCode(String productCode) {
            this.productCode = productCode;
        }

        public String getPackSpec() {
            return packSpec;
        }

        public void setPackSpec(String packSpec) {
            this.packSpec = packSpec;
        }

        public String getMiniPackage() {
            return miniPackage;
        }

        public void setMiniPackage(String miniPackage) {
            this.miniPackage = miniPackage;
        }

        public String getProEntName() {
            return proEntName;
        }

        public void setProEntName(String proEntName) {
            this.proEntName = proEntName;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getProductRegNum() {
            return productRegNum;
        }

        public void setProductRegNum(String productRegNum) {
            this.productRegNum = productRegNum;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }
}
