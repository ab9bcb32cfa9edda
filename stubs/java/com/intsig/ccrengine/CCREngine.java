// Stand-in for the IntSig bank-card OCR engine com.intsig.ccrengine.CCREngine (proprietary camera OCR, not
// available here): only the scan result that ISCardScanActivity hands back.
package com.intsig.ccrengine;

import java.io.Serializable;

public class CCREngine {

    public static class ResultData implements Serializable {
        private final String cardNumber;
        private final String cardInsName;
        private final String cardInsId;

        public ResultData(String cardNumber, String cardInsName, String cardInsId) {
            this.cardNumber = cardNumber;
            this.cardInsName = cardInsName;
            this.cardInsId = cardInsId;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        /** The issuing bank's name. */
        public String getCardInsName() {
            return cardInsName;
        }

        public String getCardInsId() {
            return cardInsId;
        }
    }
}
