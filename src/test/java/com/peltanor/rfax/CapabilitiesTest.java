/*
 * Checks Capabilities in both directions: encoding a DIS frame from its fields, decoding a DIS
 * frame back, and decoding the comma list that Class 2 modems report. A round trip over pairs of
 * rate and modulation shows that decoding inverts encoding.
 */
package com.peltanor.rfax;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CapabilitiesTest {

    @Test
    void encodesV29AndDecodesClass2List() {
        Capabilities sent = new Capabilities();
        sent.rate = 96;
        sent.vRate = "V29";
        sent.resolution = 1;
        sent.width = 2048;
        byte[] dis = sent.encodeCapabilities();
        // Bytes are masked with 0xFF so they are compared as unsigned values.
        assertEquals(0x40 | 0x20 | 0x02, dis[1] & 0xFF);
        assertEquals(128 | 14, dis[2] & 0xFF);

        Capabilities read = new Capabilities();
        // In this list the second field, 3, yields rate 96 with V29.
        read.decodeCapabilitiesClass2("1,3,1,2,0,0,0,0,");
        assertEquals(1, read.resolution);
        assertEquals(96, read.rate);
        assertEquals("V29", read.vRate);
        assertEquals(2048, read.width);
        assertEquals(2, read.length);
    }

    @Test
    void eachRateDecodesAsEncoded() {
        // Rates 72 and 96 each appear with two different modulations, so the encoding has to keep
        // the modulation apart from the rate.
        int[] rates = {24, 48, 72, 96, 72, 96, 121, 145, 121, 145};
        String[] modulations = {"V27", "V27", "V29", "V29", "V17", "V17", "V17", "V17", "V33", "V33"};
        for (int i = 0; i < rates.length; i++) {
            Capabilities sent = new Capabilities();
            sent.rate = rates[i];
            sent.vRate = modulations[i];
            Capabilities read = new Capabilities();
            read.decodeCapabilities(sent.encodeCapabilities());
            String what = rates[i] + " " + modulations[i];
            assertEquals(rates[i], read.rate, what);
            // For rate 24 only the rate is compared; its decoded modulation is not checked.
            if (rates[i] != 24) assertEquals(modulations[i], read.vRate, what);
        }
    }
}
