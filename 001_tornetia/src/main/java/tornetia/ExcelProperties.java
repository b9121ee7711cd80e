/*
 * Declares ExcelProperties, a class with no fields or methods.
 */
package tornetia;

public class ExcelProperties {
    
}
