// Stand-in for the MSA OAID SDK's com.bun.supplier.IIdentifierListener: told whether the device
// offers an OAID, with the supplier when it does.
package com.bun.supplier;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
