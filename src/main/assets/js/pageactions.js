// Test pages (learn and full): images, timer, header count and saving the session
document.addEventListener('DOMContentLoaded', function () {
    answerstats.validate = answerstats.validate || {};
    if (typeof questionImagesCdn !== 'undefined') {
        document.querySelectorAll('img[data-img]').forEach(function (img) {
            img.src = questionImagesCdn + img.dataset.img;
        });
    }
    var question = document.getElementById('q-' + atquestion);
    if (question) {
        question.scrollIntoView();
    }
    showTime();
    setInterval(function () {
        if (timer) {
            totalSeconds++;
            showTime();
        }
    }, 1000);
});

function showTime() {
    document.getElementById('timer').textContent = Math.floor(totalSeconds / 60) + ':' + ('0' + totalSeconds % 60).slice(-2);
}

function countAnswered() {
    var answered = Object.keys(answerstats.validate).length;
    document.getElementById('answered').textContent = answered;
    return answered;
}

// Called by the app when the test is left
function saveTestData() {
    answerstats.atquestion = atquestion;
    answerstats.totalSeconds = totalSeconds;
    var percent = Math.round(countAnswered() * 100 / totalquestions);
    testPageJSInterface.saveTestData(JSON.stringify(answerstats), String(percent));
}
