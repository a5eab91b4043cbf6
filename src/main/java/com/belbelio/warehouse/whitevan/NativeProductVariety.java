/*
 * Pairs one product with one of its varieties so that a GUI entry can be turned back into a
 * single-variety ProductSpec with toplevel 0; equality compares both parts.
 */
package com.belbelio.warehouse.whitevan;

public class NativeProductVariety
{
    Product product;
    public Variety variety;
    public NativeProductVariety(Product aProduct, Variety aVariety)
    {
        product = aProduct;
        variety = aVariety;
    }
    public ProductSpec getProductSpec() {
        return new ProductSpec(product, new Variety[]{variety}, 0);
    }
    public boolean equals(Object o)
    {
        NativeProductVariety other = (NativeProductVariety)o;
        return other.product.equals(product) &&
            other.variety.equals(variety);
    }
    public int hashCode()
    {
        // Every instance hashes to 1, so equal pairs always share a hash whatever their product or
        // variety.
        return 1;
    }
    public String toString()
    {
        return product.getPrettyName() + " " + variety.getName();
    }
}
