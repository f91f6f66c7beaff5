package com.brarito.natcofarma.data;

/**
 * One row of the products table: a product, or a brand or area row, told apart by the type kept in ean.
 */
public class Product {

    /**
     * The row's id column, the key that updates to the products table match on.
     */
    private final int id;
    /**
     * Holds the ean column, so a product is any row whose type is not 'MARCA', 'AREA-CONTEUDO' or
     * 'AREA-VIDEO'.
     */
    private final String type;
    private final String title;
    private final String subtitle;
    private final String description;
    private final String presentation;
    private final String image;
    private final String imageName;
    private final String imageSource;

    public Product(int id, String type, String code, String title, String subtitle, String description,
                   String presentation, String image, String imageName, String imageSource) {
        // Every field is final and set only here, so a Product cannot change after the query that
        // built it.
        this.id = id;
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.presentation = presentation;
        this.image = image;
        this.imageName = imageName;
        this.imageSource = imageSource;
    }

    public int getId() {
        return id;
    }

    /**
     * 'MARCA', 'AREA-CONTEUDO', 'AREA-VIDEO', or the EAN of a product.
     */
    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getPresentation() {
        return presentation;
    }

    public String getImage() {
        return image;
    }

    /**
     * The detail image, shown in the product modal.
     */
    public String getImageName() {
        return imageName;
    }

    /**
     * 'x' when the image was updated, so it is read from its file past Glide's cache.
     */
    public String getImageSource() {
        return imageSource;
    }
}
