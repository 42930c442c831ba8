// Sample book script: a minimal "$" for the app's highlight calls, and startAnim().
function $(sel) {
  var els = Array.prototype.slice.call(document.querySelectorAll(sel)), o = { length: els.length };
  o.addClass = function (c) { els.forEach(function (e) { e.classList.add(c); }); return o; };
  o.removeClass = function (c) { els.forEach(function (e) { e.classList.remove(c); }); return o; };
  o.height = function (v) {
    if (v === undefined) return els.length ? els[0].offsetHeight : null;
    els.forEach(function (e) { e.style.height = typeof v === 'number' ? v + 'px' : v; }); return o;
  };
  return o;
}
function startAnim() { document.body.classList.add('anim'); }
document.addEventListener('DOMContentLoaded', function () { if (window.Loading) Loading.documentReady(); });
window.addEventListener('load', function () { if (window.Loading) Loading.windowReady(); });
