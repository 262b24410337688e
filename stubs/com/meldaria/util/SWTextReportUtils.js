// Stand-in for the maker's text model functions: each one calls the SWTextReportUtils put in the context.
// lpad/rpad take the value as JavaScript text, so the number 42 pads as "42", not "42.0".
function formatarNumero(valor, padrao) { return String(swTextReportUtils.formatarNumero(valor, padrao)); }
function formatarData(valor, padrao) { return String(swTextReportUtils.formatarData(valor, padrao)); }
function lpad(valor, tamanho, car) { return String(swTextReportUtils.lpad(valor == null ? null : String(valor), tamanho, car)); }
function rpad(valor, tamanho, car) { return String(swTextReportUtils.rpad(valor == null ? null : String(valor), tamanho, car)); }
