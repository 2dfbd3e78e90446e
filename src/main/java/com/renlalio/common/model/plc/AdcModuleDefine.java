/*
 * The module models the program knows, by the model id a device and a firmware package give them,
 * with the class of module each model is.
 */
package com.renlalio.common.model.plc;

public class AdcModuleDefine {

    public enum P3ModelDef {
        P3_550(0x11, AdcHubModule.class),
        P3_RS(0x12, AdcHubModule.class),
        P3_HSO(0x81, null),
        P3_HSI(0x82, null);

        private final int id;
        private final Class modelClass;

        P3ModelDef(int id, Class modelClass) {
            this.id = id;
            this.modelClass = modelClass;
        }

        public int getId() {
            return id;
        }

        /**
         * The part number of the model: P3_550 is "P3-550".
         */
        public String getPartNumber() {
            return name().replace('_', '-');
        }
    }

    private AdcModuleDefine() {
    }

    /**
     * The module class of the model, or null for a model that is not known or has none.
     */
    public static Class getModelClass(int modelId) {
        for (P3ModelDef def : P3ModelDef.values()) {
            if (def.id == modelId) {
                return def.modelClass;
            }
        }
        return null;
    }

    /**
     * The model of the part number, or null for a part number that is not known.
     */
    public static P3ModelDef getModelDef(String partNumber) {
        for (P3ModelDef def : P3ModelDef.values()) {
            if (def.getPartNumber().equals(partNumber)) {
                return def;
            }
        }
        return null;
    }
}
