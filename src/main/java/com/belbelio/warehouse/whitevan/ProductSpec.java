/*
 * Groups a product with an ordered array of varieties and a toplevel number; the native index
 * returns arrays of these, and CopyInfo and WhitevanIndex take them back.
 */
package com.belbelio.warehouse.whitevan;

public class ProductSpec {
    private Product product;
    private Variety[] varieties;
    private int toplevel;
    public ProductSpec(Product aProduct, Variety[] aVarieties, int aToplevel) {
        product = aProduct;
        varieties = aVarieties;
        toplevel = aToplevel;
    }
    public boolean equals(Object o) {
        boolean result;
        result = (o instanceof ProductSpec);
        if (result) {
            ProductSpec ps = (ProductSpec)o;
            if (ps.product.equals(product)) {
                // Varieties must match position by position: [A, B] and [B, A] have the same
                // length but compare unequal at index 0.
                if (varieties.length == ps.varieties.length) {
                    for (int i=0; i<varieties.length; i++) {
                        if (!varieties[i].equals(ps.varieties[i])) {
                            result = false;
                        }
                    }
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }
    public int hashCode() {
        // Uses the product's hash, so specs that are equal, and therefore share a product, hash
        // alike; toplevel takes no part in either equals or the hash.
        return product.hashCode();
    }
    public Product getProduct() {
        return product;
    }
    public Variety[] getVarieties() {
        // Returns the stored array itself, so a caller's changes to it show up in this spec.
        return varieties;
    }
    public String toString() {
        StringBuffer result;
        result = new StringBuffer(
            "ProductSpec(" + product + ", [");
        for (int i = 0; i < varieties.length; i++) {
            // A separator is added only when another element follows: varieties Full and Docs give
            // ProductSpec(P, [Full, Docs]).
            result.append(varieties[i]
            + ((i+1 < varieties.length) ? ", " : ""));
        }
        result.append("])");
        return result.toString();
        }
}
