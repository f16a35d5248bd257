// Stand-in for the MSA OAID SDK's com.bun.supplier.IdSupplier: what a device that offers an OAID
// hands over.
package com.bun.supplier;

public interface IdSupplier {

    String getOAID();
}
