/*
 * Holds server addresses as static final String constants. Most endpoints are IP plus a folder
 * plus a PHP file name. Addresses on other hosts are written out in full, and several PDF
 * addresses end in an open query parameter so a value can be appended. VerProgramasFragment posts
 * to MODULO_VERPROGRAMAS_APP and prefixes program links with IP_AUTOGESTION. Every constant is
 * built only from literals, so each is a compile-time constant that the compiler copies into the
 * classes using it; those classes must be recompiled after a change.
 */
package com.quaratia.sistemas.autogestion.Volley;

public class URL {

    /**
     * IP is the base of every IP-plus-folder constant. It ends in "/" and each folder ends in "/",
     * so concatenation leaves exactly one slash between the parts.
     */
    private static final String IP                          = "https://plataforma.campus.example/";


    // CARPETAS
    private static final String CARPETA_MIATLANTIDA         = "miportal/";
    /**
     * Folders are relative paths under IP. Each one starts with "miportal/" except
     * CARPETA_FIREBASE, which sits directly under IP.
     */
    private static final String CARPETA_ALUMNOS             = "miportal/alumnos/";
    private static final String CARPETA_PERSONA             = "miportal/personas/";
    private static final String CARPETA_OPCIONES_LOGIN      = "miportal/opciones_login/";
    private static final String CARPETA_TRANSPORTE          = "miportal/transporte/";
    private static final String CARPETA_NOTICIAS            = "miportal/noticias/";
    private static final String CARPETA_CALENDARIO          = "miportal/calendario/";
    private static final String CARPETA_AYUDA               = "miportal/ayuda/";
    private static final String CARPETA_REP                 = "miportal/repositorio_virtual/";
    private static final String CARPETA_APUNTES             = "miportal/apuntes/";
    private static final String CARPETA_BIBLIOTECA          = "miportal/biblioteca/";
    private static final String CARPETA_TESORERIA           = "miportal/tesoreria/";
    private static final String CARPETA_PUBLICIDAD          = "miportal/publicidad/";
    private static final String CARPETA_CONFIGURACION       = "miportal/configuracion/";
    private static final String CARPETA_FIREBASE            = "Firebase/";


    // USUARIO
    public static final String LOGIN                        = IP+CARPETA_MIATLANTIDA + "loginUsuario.php";
    /**
     * These endpoints sit directly in "miportal/"; for example, DATOS_ALUMNO is IP + "miportal/" +
     * "datosAlumno.php".
     */
    public static final String DATOS_ALUMNO                 = IP+CARPETA_MIATLANTIDA + "datosAlumno.php";

    // OPCIONES DE LOGIN
    public static final String MOD_OPCIONES_LOGIN           = IP+CARPETA_OPCIONES_LOGIN + "mod_opciones_usuario.php";

    // TOKEN APP
    public static final String MODULO_NOTIFICACIONES_APP    = IP+CARPETA_FIREBASE + "mod_notificaciones_app.php";
    /**
     * Both token endpoints resolve under IP + "Firebase/", outside "miportal/".
     */
    public static final String MODULO_TOKEN_APP             = IP+CARPETA_FIREBASE + "mod_token_app.php";

    // TRANSPORTE
    public static final String MODULO_TRANSPORTE_APP        = IP+CARPETA_TRANSPORTE + "mod_transporte_app.php";
    /**
     * These two use CARPETA_MIATLANTIDA, not CARPETA_TRANSPORTE, so they resolve to
     * "miportal/datosUsuario.php" and "miportal/dondecurso.php" under IP.
     */
    public static final String DATOS_USUARIO                = IP+CARPETA_MIATLANTIDA + "datosUsuario.php";
    public static final String DONDE_CURSO                  = IP+CARPETA_MIATLANTIDA + "dondecurso.php";

    // NOTIFICACIONES
    public static final String MOD_NOTIFICACIONES           = IP+CARPETA_NOTICIAS + "mod_noticias_alumnos.php";
    public static final String NOTIFICACIONES_ENPANTALLA    = IP+CARPETA_NOTICIAS + "obtenernoticias.php";

    // *** PUBLICIDAD ****************************************************************************
    public static final String MOD_PUBLICIDAD_APP           = IP+CARPETA_PUBLICIDAD + "mod_publicidad_app.php";



    // CALENDARIO
    public static final String MODULO_CALENDARIO_APP        = IP+CARPETA_CALENDARIO + "mod_calendario_app.php";

    // VER PLANES CORRELATIVAS
    public static final String MODULO_VER_PLANES_CORRELATIVAS   = IP+CARPETA_ALUMNOS + "mod_ver_planes_correlativas_app.php";

    // AUTOGESTION
    public static final String IP_AUTOGESTION           = "https://autogestion.campus.example/";

    /**
     * Both trámite endpoints sit under CARPETA_AYUDA; for example, MODULO_TRAMITES_APP is IP +
     * "miportal/ayuda/" + "mod_tramites_app.php".
     */
    public static final String MODULO_SUBIR_TRAMITES_APP = IP+CARPETA_AYUDA + "mod_subir_tramites_app.php";

    public static final String MODULO_TRAMITES_APP       = IP+CARPETA_AYUDA + "mod_tramites_app.php";

    /**
     * The repository listing and both note endpoints each use their own folder constant, so moving
     * a folder changes only that folder's line.
     */
    public static final String MODULO_REPOSITORIO_VIRTUAL= IP+CARPETA_REP + "mod_listado_rep_app.php";
    public static final String BUSCADOR_APUNTES = IP+CARPETA_APUNTES + "buscador_apuntes.php";
    public static final String LINK_APUNTE = IP+CARPETA_APUNTES + "armar_link.php";

    // VER PROGRAMAS APP
    public static final String MODULO_VERPROGRAMAS_APP = IP+CARPETA_ALUMNOS + "mod_fichas_programas_app.php";

    // CONFIGURACION **************************
    public static final String MODULO_CONFIGURACION_APP = IP+CARPETA_CONFIGURACION + "mod_configuracion_app.php";


    // SALDO CUENTA
    public static final String SALDO_CUENTA             = IP+CARPETA_MIATLANTIDA + "tesoreria/sumasaldo.php";

    // CONSTANCIAS
    public static final String CONSTANCIA_ALUMNO_REGULAR = "https://autogestion.campus.example/alumnos/pdf/imprimir_alumnoregular.pdf?xyz=";
    /**
     * These certificate addresses are written out in full on the autogestion host rather than
     * built from IP_AUTOGESTION. Each ends in an open "xyz" query parameter, so text appended to
     * it becomes that parameter's value.
     */
    public static final String CONSTANCIA_ALUMNO_GENERAL = "https://autogestion.campus.example/alumnos/pdf/imprimir_general.pdf?xyz=";
    public static final String CONSTANCIA_LIBRE_DEUDA_BIBLIOTECA = "https://autogestion.campus.example/alumnos/pdf/imprimir_libre_deuda_biblioteca.pdf?xyz=";
    public static final String CONSTANCIA_LIBRE_DEUDA_CUENTA_CORRIENTE = "https://autogestion.campus.example/alumnos/pdf/imprimir_libre_deuda_cte.pdf?xyz=";

    // PAGO ELECTRONICO
    public static final String MODULO_PAGOELECTRONICO_APP = IP+CARPETA_TESORERIA + "mod_electronico_app_v2.php";
    /**
     * Ends in "?c=", so appending "123" yields an address whose c parameter is 123.
     */
    public static final String CUPON_PAGO_PDF           = "https://autogestion.campus.example/tesoreria/pdf/imprimir_cupon_web.pdf?c=";

    /**
     * A bare host address, not combined with any folder or file.
     */
    public static final String URL_VIRTUAL              = "https://virtual.campus.example/";

    // HORARIOS DE FINALES
    public static final String HORARIOS_FINALES = IP+CARPETA_ALUMNOS + "mod_horarios_finales_app.php";

    // FINALES APP
    public static final String MODULO_FINALES_APP  = IP+CARPETA_ALUMNOS + "mod_finales_app.php";

    // CURSADAS APP
    public static final String MODULO_CURSADAS_APP  = IP+CARPETA_ALUMNOS + "mod_cursada_app.php";

    /**
     * Shares CARPETA_ALUMNOS with MODULO_CURSADAS_APP and resolves to IP + "miportal/alumnos/" +
     * "cursadas_actuales.php".
     */
    public static final String MODULO_CURSADAS_ACTUALES  = IP+CARPETA_ALUMNOS + "cursadas_actuales.php";

    // SOLICITUDES APP
    public static final String MODULO_SOLICITUDES_APP  = IP+CARPETA_ALUMNOS + "mod_alumnos_solicitudes_app.php";

    // ENCUESTAS
    public static final String ENCUESTA = IP+CARPETA_ALUMNOS + "mod_encuesta_docente.php";

    // FICHA ALUMNO
    public static final String FICHA_ALUMNO  = IP+CARPETA_ALUMNOS + "mod_ficha_alumno_app.php";

    // PROVINCIA NET
    public static final String PROVINCIA_NET = "https://buscadoragencias.provincianet.com.ar/";

    // PAGO FACIL
    public static final String PAGO_FACIL = "https://www.e-pagofacil.com.ar/";

    // PLANES
    public static final String PLANES_PDF  = "https://autogestion.campus.example/alumnos/pdf/pdf_programasMaterias.pdf?pkPlan=";

    // EDITAR CONTACTO
    public static final String MODULO_EDITAR_CONTACTO = IP+CARPETA_PERSONA + "mod_ficha_persona.php";

    // FICHA DE NOTAS
    public static final String FICHA_NOTAS = IP+CARPETA_ALUMNOS + "mod_ficha_nota.php";

    //Constancia inscripcion final
    public static final String CONSTANCIA_INSCRIPCION   = "https://autogestion.campus.example/alumnos/pdf/imprimir_comprobante_final.pdf?pkalumno_instancia_final=";
    /**
     * Uses the same pkalumno_instancia_final parameter as CONSTANCIA_INSCRIPCION, so the same
     * value can be appended to either.
     */
    public static final String CONSTANCIA_DESINSCRIPCION   = "https://autogestion.campus.example/alumnos/pdf/imprimir_comprobante_desinscripto_final.pdf?pkalumno_instancia_final=";
    public static final String CONSTANCIA_INSCRIPCION_PROMOCIONAL = "";

    // TERMINOS Y CONDICIONES EXAMENES
    public static final String ACEPTAR_TYC = IP+CARPETA_ALUMNOS+"mod_terminos_condiciones_examenes.php";
    /**
     * A complete document address with no open parameter; it is used as written.
     */
    public static final String TERMINOS_CONDICIONES_EXAMENES = "https://web.campus.example/manuales/TyC_Finales.pdf";

    /**
     * Built from IP_AUTOGESTION, so it resolves to that host followed by
     * "alumnos/pdf/imprimir_correlativas.pdf?pkplan=", with the plan key appended after the "=".
     */
    public static final String CORRELATIVAS_PDF  = URL.IP_AUTOGESTION+"alumnos/pdf/imprimir_correlativas.pdf?pkplan=";

    /**
     * Like the manual and calendar addresses below, these are complete PDF addresses on the web
     * host with nothing appended.
     */
    public static final String COMPOSICION_CUOTAS_MDP = "https://web.campus.example/manuales/Composicion_Cuotas_MDP.pdf";
    public static final String COMPOSICION_CUOTAS_DOL_MDA = "https://web.campus.example/manuales/Composicion_Cuotas_DOL_MDA.pdf";

    //Manual de la app
    public static final String MANUAL_MIATLANTIDA = "https://web.campus.example/manuales/manual_miportal.pdf";
    //Calendario Academico
    public static final String CALENDARIO_ACADEMICO = "https://web.campus.example/manuales/calendario.pdf";
    // URL BIBLIOTECA
    public static final String BUSCADOR_LIBROS = IP+CARPETA_BIBLIOTECA+"buscador_libros.php";

    /**
     * A complete document address; unlike the IP-based endpoints, changing IP does not affect it.
     */
    public static final String REGLAMENTO_ALUMNOS = "https://web.campus.example/manuales/reglamento_de_alumnos.pdf";

    //URL Politicas de privacidad
    public static final String URL_POLITICAS_PRIVACIDAD = "https://campus.example/politica-de-privacidad";


}
