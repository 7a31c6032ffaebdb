/*
 * Groups two holders, each of which pairs two lists of AppEntry. Neither holder copies the lists
 * it is given, so holders and callers share the same list objects.
 */
package com.easy.clean.security.feature.powerOptimize.data;

import java.util.List;

public class PowerListHolder {

    public static class ListPair {
        private List<AppEntry> primaryList;
        private List<AppEntry> secondaryList;

        // 构造函数
        public ListPair(List<AppEntry> primaryList, List<AppEntry> secondaryList) {
            // Changes a caller makes to these lists afterwards are visible through the getters.
            this.primaryList = primaryList;
            this.secondaryList = secondaryList;
        }

        // Getters
        public List<AppEntry> getPrimaryList() {
            return primaryList;
        }

        public List<AppEntry> getSecondaryList() {
            return secondaryList;
        }

        // Setter
        public void setPrimaryList(List<AppEntry> primaryList) {
            this.primaryList = primaryList;
        }
    }

    public static class CopyableListPair {
        private List<AppEntry> listA;
        private List<AppEntry> listB;

        // 构造函数
        public CopyableListPair(List<AppEntry> listA, List<AppEntry> listB) {
            this.listA = listA;
            this.listB = listB;
        }

        // Getter
        public List<AppEntry> getListA() {
            return listA;
        }

        // 创建并返回一个对象的副本
        public CopyableListPair copy() {
            // The copy is shallow: it points at the same two lists, so changing a list through one
            // pair changes it in the other.
            return new CopyableListPair(this.listA, this.listB);
        }

        // 重写clone方法
        @Override
        public Object clone() throws CloneNotSupportedException {
            // Returns copy() instead of calling super.clone, so the class needs no Cloneable
            // marker and this call does not throw.
            return this.copy();
        }
    }
}
