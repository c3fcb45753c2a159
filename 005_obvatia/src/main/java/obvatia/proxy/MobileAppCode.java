package obvatia.proxy;

/**
 * The mobile apps whose versions the server checks: Linen Assistant and Garment Assistant.
 */
public enum MobileAppCode {
	LA, GA
}
