/*
 * Server parameters for custom-event mediation. Each public field is tagged by
 * ServerParameterAnnotation with the key it is read under and with whether that key must be
 * present. The annotation is kept at run time, so the tags can be read by reflection.
 */
package unnamed;

import com.google.ads.mediation.MediationServerParameters;

/**
 * className and label are both required and start as null. parameter is the only optional key and
 * is explicitly set to null, so it stays null unless a value is assigned.
 */
public final class CustomEventParameters extends MediationServerParameters
{
    /*=============================================================================================|
     |  Параметры                                                                                   |
     |============================================================================================*/

    /*----------------------------------------------|
    |  Имя класса адаптера (серверный параметр)      |
    |----------------------------------------------*/
    @ServerParameterAnnotation(key = "class_name", required = true)
    public String className;

    /*----------------------------------------------|
    |  Метка (серверный параметр)                    |
    |----------------------------------------------*/
    @ServerParameterAnnotation(key = "label", required = true)
    public String label;

    /*----------------------------------------------|
    |  Необязательный параметр                       |
    |----------------------------------------------*/
    @ServerParameterAnnotation(key = "parameter", required = false)
    public String parameter = null;
}
