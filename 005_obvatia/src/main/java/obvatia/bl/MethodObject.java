package obvatia.bl;

/**
 * Marks a prototype service bean that does one job per instance (a "method object"): it is fetched
 * through Main.getBean for each job and captures the current session when it is built.
 */
public interface MethodObject {
}
