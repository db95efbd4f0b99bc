package com.dalrirex.libs.createform.enums;

/**
 * Listeners get this value with the field position, so one handler can tell field kinds apart.
 */
public enum TypeField {
    SEPARATOR, // Linea separadora
    TITLE, // Titulo con tamaño mas grande para poder identificar un grupo de campos
    SUB_TITLE, // SubTitulo con tamaño algo mas grande que el normal
    TEXT_FIELD,
    EMAIl,
    TEXT_AREA,
    NUMBER,
    PASSWORD, // Campo de contraseña
    R_PASSWORD, // Campo de repetir contraseña
    CAP_WORDS,// Primera letra de cada palabra en mayuscula
    CAP_SENTENCES,// Primera letra de cada frase en mayuscula
    CAP_CHARACTERS,// Todos los caracteres en mayuscula
    WITH_BUTTON,//Boton para poder disparar una accion
    SPINNER, // Desplegable para poder elegir una opción
    DATE, // DatePicker
    TIME, // TimePicker
    CHECK_BOX //CheckBox
}
